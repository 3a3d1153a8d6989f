package com.beltetor.kid.order.bo;

import java.io.Serializable;

/**
 * Address of an order detail page; no field of it is read anywhere, so it carries none.
 */
public class AddressBO implements Serializable {
}
