/*
 * Callback type for work that needs the service; implementations such as ServiceConnectCallback
 * receive the instance as the argument.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.service.KankanService;

/**
 * A job handed to BrothersApplication.runWithService; it runs once the KankanService is ready.
 */
public interface ServiceTask {
	void run(KankanService service);
}
