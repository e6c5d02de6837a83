/* Plain stand-in for the platform's result package factory, which this project is handed but never calls. */
package com.ralnoro.svcs.resultpackage.client;

public class LocalResultPackageFactoryService implements ResultPackageFactoryServiceInterface {
}
