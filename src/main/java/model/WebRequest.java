/*
 * Mutable bundle of an HTTP command, a target Uri and a string body that describe one web request.
 */
package model;

import android.net.Uri;

import app.http.HttpCommand;

public class WebRequest {

	private HttpCommand command;
	private Uri uri;
	private String data;

	public WebRequest(HttpCommand command,Uri uri,String data){
		this.command = command;
		this.uri = uri;
		this.data = data;
	}
	
	public HttpCommand getCommand() {
		return command;
	}
	
	public String getData() {
		return data;
	}
	
	public Uri getUri() {
		return uri;
	}

	public void setCommand(HttpCommand command) {
		this.command = command;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		// Throws NullPointerException when command or uri is null, while a null data prints as
		// null.
		return command.name()+" "+uri.toString()+" "+data;
	}
}
