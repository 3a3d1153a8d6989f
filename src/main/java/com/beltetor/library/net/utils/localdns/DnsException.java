/*
 * IOException for DNS failures, with the domain, a colon and the reason as its message.
 */
package com.beltetor.library.net.utils.localdns;

import java.io.IOException;

public class DnsException extends IOException {

	
	public DnsException(String domain,String message) {
		super(domain+": "+message);
	}

}
