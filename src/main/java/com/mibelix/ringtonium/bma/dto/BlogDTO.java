/*
 * Gson mapping of the "Blog" social entry, which carries only its link.
 */
package com.mibelix.ringtonium.bma.dto;

import com.google.gson.annotations.SerializedName;

public class BlogDTO {
	@SerializedName("link")
	public String link;
}
