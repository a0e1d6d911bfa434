/*
 * Gson mapping of the "Facebook" social entry, which carries only its link.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class FacebookDTO {
	@SerializedName("link")
	public String link;
}
