package com.ralnoro.decisionbuilder.execution.codegen.data;

import com.ralnoro.decisionbuilder.execution.utils.ConfigServiceUtil;
import com.ralnoro.decisionbuilder.execution.utils.DecisionBuilderServiceUtil;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A logical class for input and output name,data type, description,
 * modifiedTimestamp and modifiedUser. It implicitly assumes that you'll set to
 * same name in both the output variable and the input.
 * 
 */
public class Term implements Serializable
{
    private static Logger logger = Logger.getLogger(Term.class);
    private static final long serialVersionUID = -4937304600630059013L;
    private String inputName;
    private String outputName;
    private String name;
    private String mappedName;
    private String dataType;
    private String description;

    private String modifiedTimeStamp;
    private String modifiedUser;
    private boolean isSibling = false;
    /**
     * Shared by every Term, not per instance. It holds the cached character-length setting, and
     * once a non-blank value is cached it is never re-read.
     */
    private static String length = null;
    private String direction = null;

    /**
     * Gets data type string for variable.
     *
     * @return the data type.
     */
    public String getDataType()
    {
        return dataType;
    }

    /**
     * Sets the data type, normalized to lower case.
     *
     * @param dataType the data type to set 
     * @param transformNumerics if true, DATE, DECIMAL, BOOLEAN and INTEGER types are overridden to double.
     * Character types that are not already varchar are always mapped to a varchar of the configured length.
     */
    public void setDataType(String dataType, boolean transformNumerics)
    {
        // The numeric checks match substrings, so "decimal(10,2)" or "DATETIME" also become
        // "double". They run before the character mapping below.
        if (transformNumerics)
        {
            if (dataType.toUpperCase().indexOf("DATE") != -1)
            {
                dataType = "double";
            }
            else if (dataType.toUpperCase().indexOf("DECIMAL") != -1)
            {
                dataType = "double";
            }
            else if (dataType.toUpperCase().indexOf("BOOLEAN") != -1)
            {
                dataType = "double";
            }
            else if (dataType.toUpperCase().indexOf("INTEGER") != -1)
            {
                dataType = "double";
            }
        }
        // An exact "N" becomes "double" even when transformNumerics is false.
        if (dataType.toUpperCase().compareTo("N") == 0)
        {
            dataType = "double";
        }
        // A type already containing VARCHAR keeps its own length, e.g. "varchar(20)" stays
        // "varchar(20)". All other character types get the configured length, e.g. "CHAR(8)"
        // becomes "varchar(100)" when the setting is blank.
        if (!dataType.toUpperCase().contains("VARCHAR"))
        {
            if (dataType.toUpperCase().compareTo("STRING") == 0)
            {
                dataType = "VARCHAR(" + getCharacterLengthConfiguration() + ")";
            }
            else if (dataType.toUpperCase().compareTo("C") == 0)
            {
                dataType = "VARCHAR(" + getCharacterLengthConfiguration() + ")";
            }
            else if (dataType.toUpperCase().compareTo("CHARACTER") == 0)
            {
                dataType = "VARCHAR(" + getCharacterLengthConfiguration() + ")";
            }
            // Any other char type is forced to be the length specified by the
            // length configuration value even though it may have some length in
            // the database.
            else if (dataType.toUpperCase().contains("CHAR"))
            {
                dataType = "VARCHAR(" + getCharacterLengthConfiguration() + ")";
            }
        }
        if (dataType != null)
            dataType = dataType.toLowerCase();
        this.dataType = dataType;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getModifiedTimeStamp()
    {
        return modifiedTimeStamp;
    }

    public void setModifiedTimeStamp(String modifiedTimeStamp)
    {
        this.modifiedTimeStamp = modifiedTimeStamp;
    }

    public String getModifiedUser()
    {
        return modifiedUser;
    }

    public void setModifiedUser(String modifiedUser)
    {
        this.modifiedUser = modifiedUser;
    }

    /**
     * Requires a non-null data type. "integer" and "boolean" can only be stored when setDataType
     * was called without transformNumerics.
     */
    private boolean isNumeric()
    {
        return (dataType.toUpperCase().compareTo("DOUBLE") == 0 || dataType.toUpperCase().compareTo("INTEGER") == 0
                || dataType.toUpperCase().compareTo("BOOLEAN") == 0);
    }

    /**
     * Compares the data types of a variable.
     *
     * @param other - The term to compare.
     *
     * @return true if the data types are compatible.
     */
    public boolean hasCompatibleDataType(Term other)
    {
        // Compatibility is coarse. Any two non-numeric types match, e.g. "varchar(100)" and
        // "date". Any two numeric types match as well, and only a numeric paired with a
        // non-numeric fails.
        if (other == null)
            return false;

        if (this == other)
            return true;

        // An unset data type is compatible only with another unset one.
        if (this.dataType == null || other.dataType == null)
        {
            return this.dataType == other.dataType;
        }

        if (this.dataType.equals(other.dataType))
            return true;

        if (!this.isNumeric() && !other.isNumeric())
        {
            return true;
        }
        // both are numeric, but have different datatypes
        if (this.isNumeric() && other.isNumeric())
        {
            return true;
        }
        return false;
    }

    /**
     * Sets the variables name.
     *
     * @param name - The variable's name.
     */
    public void setName(String name)
    {
        // Sets the input, output and plain name together. Call setInputName or setOutputName
        // afterwards to make them differ.
        this.outputName = name;
        this.inputName = name;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getInputName()
    {
        return inputName;
    }

    public void setInputName(String inputName)
    {
        this.inputName = inputName;
    }

    public String getOutputName()
    {
        return outputName;
    }

    public void setOutputName(String outputName)
    {
        this.outputName = outputName;
    }

    /**
     * Gets the mapped variable name.
     *
     * @return the mapped name.
     */
    public String getMappedName()
    {
        return mappedName;
    }

    public void setMappedName(String mappedName)
    {
        // Also overwrites the input and output names but leaves the plain name alone. Whichever of
        // setName and setMappedName runs last decides the input and output names.
        this.outputName = mappedName;
        this.inputName = mappedName;
        this.mappedName = mappedName;
    }

    public boolean isSibling()
    {
        return isSibling;
    }

    public void setIsSibling(boolean isSibling)
    {
        this.isSibling = isSibling;
    }

    /**
     * Reads the setting on the first call and caches it. A missing or blank value gives 100 and is
     * looked up again on the next call. A non-numeric value makes parseInt throw
     * NumberFormatException. The config service must already be injected.
     */
    private static int getCharacterLengthConfiguration()
    {
        if (length == null)
        {

            ConfigurationServiceInterface service = DecisionBuilderServiceUtil.getConfigService();
            Properties settings = service.getSettings(ConfigServiceUtil.DECISION_BUILDER_COMPONENT_NAME);
            length = settings.getProperty("dcb.testing.char.length.override");
            logger.debug("dcb.testing.char.length.override:" + length);
            if (length == null || length.trim().length() < 1)
            {
                // do not cache a blank value, it cannot be parsed later
                length = null;
                return 100;
            }
        }
        return Integer.parseInt(length);

    }

    /**
     * Gets direction Input/Output.
     *
     * @return the direction.
     */
    public String getDirection()
    {
        return direction;
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }
}
