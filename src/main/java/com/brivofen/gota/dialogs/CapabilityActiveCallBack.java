/*
 * Callback that receives the list of military tech capabilities on activation.
 */
package com.brivofen.gota.dialogs;

import com.brivofen.gota.vo.client.MilitaryTechCapability;

import java.util.List;

public interface CapabilityActiveCallBack {

    void onActive(List<MilitaryTechCapability> techCapabilityList);
}
