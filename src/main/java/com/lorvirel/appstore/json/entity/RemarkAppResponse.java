package com.lorvirel.appstore.json.entity;

/**
 * 应用评论响应
 */
public class RemarkAppResponse extends BaseResponse{
}
