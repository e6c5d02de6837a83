/*
 * Velocity resource loader that reads templates from the web application's servlet context under
 * the configured path. Velocity passes the loader's properties to init, then asks
 * getResourceStream for each template name; the modification checks report templates as never
 * changed.
 */
package com.ralnoro.decisionbuilder.execution.codegen;

import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;

import java.io.InputStream;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

public class VelocityResourceLoader extends ResourceLoader {
    private ExtendedProperties properties;

    @Override
    public long getLastModified(Resource resource) {
        return 0;
    }

    @Override
    public InputStream getResourceStream(String resourceName) throws ResourceNotFoundException {
        String basePath = properties.getString("path");
        // Ensures a separator, so path /WEB-INF/velocity and name DecisionPackageDS2.vm resolve to
        // /WEB-INF/velocity/DecisionPackageDS2.vm.
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        return DecisionBuilderServiceUtil.getServletContext().getResourceAsStream(basePath + resourceName);
    }

    @Override
    public void init(ExtendedProperties properties) {
        this.properties = properties;
    }

    @Override
    public boolean isSourceModified(Resource resource) {
        return false;
    }
}
