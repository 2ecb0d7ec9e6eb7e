package com.brivofen.gota.vo.server;

import java.util.List;

/**
 * The votes cast in a war event: the counts for war and for peace, and who has voted.
 */
public class EventVote {
	private long yesVotes;
	private long noVotes;
	/**
	 * The access tokens of the armies that have voted.
	 */
	private List<String> voters;

	public long getYesVotes() {
		return yesVotes;
	}

	public long getNoVotes() {
		return noVotes;
	}

	public List<String> getVoters() {
		return voters;
	}
}
