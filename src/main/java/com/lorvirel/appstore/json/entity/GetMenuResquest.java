/*
 * Menu request with no fields beyond those of its request superclass.
 */
package com.lorvirel.appstore.json.entity;

public class GetMenuResquest extends BaseRequest{
}
