/* Stand-in for the Newland ME11 audio-jack card reader SDK: no real device; it reads simreader.SimulatedCard. */
package com.newland.mtype.module.common.swiper;

/** A magstripe read: encrypted tracks, service code and the account. */
public class SwipResult {
	private final SwipResultType type;
	protected byte[] secondTrack;
	protected byte[] thirdTrack;
	protected String serviceCode;
	protected Account account;

	public SwipResult(SwipResultType type) {
		this.type = type;
	}

	public SwipResultType getRsltType() {
		return type;
	}

	public byte[] getSecondTrackData() {
		return secondTrack;
	}

	public byte[] getThirdTrackData() {
		return thirdTrack;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public Account getAccount() {
		return account;
	}

	public static class Account {
		private final String acctNo;
		private final String acctHashId;

		public Account(String acctNo, String acctHashId) {
			this.acctNo = acctNo;
			this.acctHashId = acctHashId;
		}

		public String getAcctNo() {
			return acctNo;
		}

		public String getAcctHashId() {
			return acctHashId;
		}
	}
}
