package com.beltetor.kid.order.bo;

import java.io.Serializable;

/**
 * One pay way offered by the server; no field of it is read anywhere, so it carries none.
 */
public class PayWayBO implements Serializable {
}
