/*
 * Ties the servlet context lifecycle to the communication client factory: on startup it asks for
 * the default management client, and on shutdown it asks the factory to close it.
 */
package com.welmerex.commons.listener;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class MngListener  implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		NodeCommunicationClientFactory.destory();
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		NodeCommunicationClientFactory.getMsNodeCommunicationClient();
	}

}
