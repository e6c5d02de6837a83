package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

public class ConfigServiceUtil
{
    /**
     * This is the key for the settings group read by getSettings. Changing it changes where every
     * setting here is looked up.
     */
    public static String DECISION_BUILDER_COMPONENT_NAME = "Decision Manager 3.2";

    /**
     * Method that gets the base directory where all output libraries should be created, as read from the
     * configuration settings. Returns directory with "/" or "\" appended.
     * 
     * @return the testlib directory path with "/" or "\" appended.
     */
    public static String getOutputLibraryBaseDir()
    {
        // SETUP config information
        ConfigurationServiceInterface service = DecisionBuilderServiceUtil.getConfigService();
        Properties settings = service.getSettings(DECISION_BUILDER_COMPONENT_NAME);

        // The trailing separator is stripped first so exactly one is appended below, e.g.
        // "/opt/lib/" gives "/opt/lib/".
        String path = settings.getProperty("dcb.testlib.dir");

        // remove trailing "/" or "\" if it exists
        if (path.endsWith("/") || path.endsWith("\\"))
        {
            path = FilenameUtils.getFullPathNoEndSeparator(path);
        }

        // Windows style path: keep backslash separators
        if (path.indexOf("/") < 0 && path.indexOf("\\") > 0)
        {
            // A path counts as Windows style only if it has no "/" and has a backslash after the
            // first character. Every other path is converted to "/" separators.
            path = FilenameUtils.separatorsToWindows(path);
            path = path + "\\";
        }
        else
        {
            path = FilenameUtils.separatorsToUnix(path);
            path = path + "/";
        }
        return path;
    }
}
