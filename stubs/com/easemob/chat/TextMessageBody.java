/*
 * Stand-in for the Easemob (环信) chat SDK's TextMessageBody: the text of a TXT message.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
