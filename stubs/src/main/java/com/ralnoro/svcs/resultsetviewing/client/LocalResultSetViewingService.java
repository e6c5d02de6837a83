/* Plain stand-in for the platform's result set viewing service, which this project is handed but never calls. */
package com.ralnoro.svcs.resultsetviewing.client;

public class LocalResultSetViewingService implements ResultSetViewingServiceInterface {
}
