/*
 * Gives static access to services held in the Spring context and to services injected through
 * setters. Spring calls setApplicationContext and setServletContext on a bean instance, and these
 * store the values in static fields shared by every caller. The static getters that look beans up
 * by name, such as "decisionTestService" or "serviceRegistry", therefore work only after that
 * callback has run, and throw NullPointerException before it. Other services, including the
 * configuration service, are plain static fields that stay null until their setter is called.
 */
package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.decisionbuilder.service.intf.DecisionTestService;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobDefinitionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobExecutionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.resource.platform.server.client.ServerService;
import com.ralnoro.svcs.resultpackage.client.ResultPackageFactoryServiceInterface;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;

import java.rmi.RemoteException;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ServletContextAware;

public class DecisionBuilderServiceUtil implements ServletContextAware, ApplicationContextAware
{

    /**
     * These fields are static, so values set through instance callbacks are visible to the static
     * getters.
     */
    private static ServletContext servletContext;
    private static ApplicationContext applicationContext;

    private static WorkspaceFactoryServiceInterface workspaceFactoryService;
    private static ServerService serverService;
    private static ResultPackageFactoryServiceInterface resultPackageFactoryService;
    private static ResultSetViewingServiceInterface resultSetViewingService;
    private static UserSessionFactory userSessionFactory;
    private static ConfigurationServiceInterface configService;

    public static DecisionTestService getDecisionTestService()
    {
        // Each call asks the context again. Whether the same object comes back depends on the
        // bean's scope.
        return (DecisionTestService) applicationContext.getBean("decisionTestService");
    }

    public static DecisionVersionService getDecisionVersionService()
    {
        return (DecisionVersionService) applicationContext.getBean("decisionVersionService");
    }

    public static ServiceRegistryInterface getServiceRegistry()
    {
        return (ServiceRegistryInterface) applicationContext.getBean("serviceRegistry");
    }

    public void setServletContext(ServletContext servletContext)
    {
        // The assignment is written through this, but it sets the static field, so the last
        // instance configured wins for all callers.
        this.servletContext = servletContext;
    }

    public static ServletContext getServletContext()
    {
        return servletContext;
    }

    public static WorkspaceFactoryServiceInterface getWorkspaceFactoryService()
    {
        return workspaceFactoryService;
    }

    public static void setWorkspaceFactoryService(WorkspaceFactoryServiceInterface workspaceFactoryService)
    {
        DecisionBuilderServiceUtil.workspaceFactoryService = workspaceFactoryService;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        this.applicationContext = applicationContext;

    }

    public static ApplicationContext getApplicationContext()
    {
        return applicationContext;
    }

    public static JobExecutionServiceInterface getJobExecutionService()
    {
        return (JobExecutionServiceInterface) getApplicationContext().getBean("jobExecutionService");
    }

    public static JobRetrievalServiceInterface getJobRetrievalService()
    {
        return (JobRetrievalServiceInterface) getApplicationContext().getBean("jobRetrievalService");
    }

    public static ResultPackageFactoryServiceInterface getResultPackageFactoryService()
    {
        // Looks up the bean once and caches it in the static field. A value set through the setter
        // is returned without any lookup.
        return resultPackageFactoryService != null ? resultPackageFactoryService
                : (resultPackageFactoryService = (ResultPackageFactoryServiceInterface) getApplicationContext().getBean("resultPackageFactoryService"));
    }

    public static void setResultPackageFactoryService(ResultPackageFactoryServiceInterface resultPackageFactoryService)
    {
        DecisionBuilderServiceUtil.resultPackageFactoryService = resultPackageFactoryService;
    }

    public static JobDefinitionServiceInterface getJobDefinitionService()
    {
        return (JobDefinitionServiceInterface) getApplicationContext().getBean("jobDefinitionService");
    }

    public static UserSessionFactory getUserSessionFactory()
    {
        return userSessionFactory;
    }

    public static void setUserSessionFactory(UserSessionFactory userSessionFactory)
    {
        DecisionBuilderServiceUtil.userSessionFactory = userSessionFactory;
    }

    public static ResultSetViewingServiceInterface getResultSetViewingService()
    {
        // Unlike getResultPackageFactoryService, this getter does not store the bean it finds.
        // Each call made while no value is set repeats the context lookup.
        return resultSetViewingService != null ? resultSetViewingService
                : (ResultSetViewingServiceInterface) getApplicationContext().getBean("resultSetViewingService");
    }

    public static void setResultSetViewingService(ResultSetViewingServiceInterface resultSetViewingService)
    {
        DecisionBuilderServiceUtil.resultSetViewingService = resultSetViewingService;
    }

    public static ConfigurationServiceInterface getConfigService()
    {
        // Returns null until setConfigService has run, so callers that read settings through it
        // fail before then.
        return configService;
    }

    /**
     * An instance setter writes the static field. This lets the service be set as a bean property
     * on an instance while static callers read it.
     */
    public void setConfigService(ConfigurationServiceInterface configService)
    {
        DecisionBuilderServiceUtil.configService = configService;
    }

    public static ServerInterface getServerInterface() throws ServiceException, RemoteException
    {
        // The server comes from the locally logged-in user's authentication context.
        // userSessionFactory must be set first, or this throws NullPointerException.
        UserContextInterface user = getUserSessionFactory().getLocalUser();
        return user.getAuthServer();
    }

    public static ServerService getServerService()
    {
        // Returns null until setServerService is called, because no context lookup backs this
        // field.
        return serverService;
    }

    public static void setServerService(ServerService serverService)
    {
        DecisionBuilderServiceUtil.serverService = serverService;
    }

}
