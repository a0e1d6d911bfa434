/*
 * Gson mapping of the "Google" social entry, which carries only its link.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class GoogleDTO {
	@SerializedName("link")
	public String link;
}
