/*
 * Stand-in for the Easemob (环信) chat SDK's MessageBody: the content of an EMMessage (see TextMessageBody).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
