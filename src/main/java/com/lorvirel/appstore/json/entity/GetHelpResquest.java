package com.lorvirel.appstore.json.entity;

//帮助信息请求结构
public class GetHelpResquest extends BaseRequest{

}
