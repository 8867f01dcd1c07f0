package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * The blocks of a menu page's template.
 */
public class GetBlockResponse extends BaseResponse {
	private List<Block> block;

	public List<Block> getBlock() {
		return block;
	}

	public void setBlock(List<Block> block) {
		this.block = block;
	}
}
