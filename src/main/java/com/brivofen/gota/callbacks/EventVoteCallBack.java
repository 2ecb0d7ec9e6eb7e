/*
 * Callback receiving the Event the user clicked to vote on.
 */
package com.brivofen.gota.callbacks;

import com.brivofen.gota.vo.server.Event;

public interface EventVoteCallBack {

    public void ok(Event clickedEvent);
}
