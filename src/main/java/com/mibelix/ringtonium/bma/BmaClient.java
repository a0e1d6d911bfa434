package com.mibelix.ringtonium.bma;

import android.content.Context;

import com.mibelix.ringtonium.utils.AppPrefs;

/**
 * Reads the server command that the last push message stored. Each command is read once.
 */
public class BmaClient {
	private Context context;

	public BmaClient(Context context) {
		this.context = context;
	}

	public BmaResponse readCommand() {
		String command = AppPrefs.getPushValue(context, "command");
		if (command == null) {
			return null;
		}
		BmaResponse response = new BmaResponse();
		response.command = command;
		response.text = AppPrefs.getPushValue(context, "text");
		AppPrefs.setPushCommand(context, null, null);
		return response;
	}

	public void close() {
		context = null;
	}
}
