/*
 * Immutable message holding one Payload, built through a Builder whose payload starts as null.
 * getPayload carries a Continuation tag of 1, and toByteArray hands the whole object to g0_2.a for
 * its bytes.
 */
package app.proto;

import com.google.firebase.messaging.g0_2;

import encoding.Continuation;

public final class Envelope {
	
	public final static class Builder {
		private Payload payload = null;
		
		Builder() {}
		
		public Envelope build() {
			return new Envelope(payload);
		}
		
		public Builder setPayload(Payload payload) {
			this.payload = payload;
			return this;
		}
	}
	
	private final static Envelope DEFAULT = new Envelope.Builder().build();
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	private final Payload payload;
	
	Envelope(Payload payload) {
		this.payload = payload;
	}
	
	@Continuation(tag = 1)
	public Payload getPayload() {
		return payload;
	}
	
	public byte[] toByteArray() {
		return g0_2.a(this);
	}
	
}
