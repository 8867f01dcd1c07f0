package com.lorvirel.appstore.json.entity;

/**
 * An order of an app.
 */
public class Order {
}
