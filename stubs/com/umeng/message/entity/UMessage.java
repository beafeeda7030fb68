/*
 * Stand-in for the Umeng push SDK's (友盟推送) UMessage: one pushed message, with the fields the app reads.
 * display_type "custom" makes it a custom message; otherwise it is shown as a notification. A non-empty custom
 * makes a click on that notification a custom action; otherwise the click launches the app.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	public String display_type;
	public int builder_id;
	public String title;
	public String text;
	public String ticker;
	public String custom;
	public String alias;
	public String url;
	public Map<String, String> extra;
}
