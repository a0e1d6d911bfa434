/*
 * Gson mapping of one button, where the JSON key button_name fills the field name.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class ButtonDTO {
	@SerializedName("link")
	public String link;

	@SerializedName("button_name")
	public String name;
}
