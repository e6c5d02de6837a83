/*
 * Looks up data sources through the REST service registered as "DcmDatasources REST" and follows
 * the links in their JSON. Each request appends the data source id to the service URL and sends an
 * Accept header asking for JSON. The methods then pick the first link with a given rel. A
 * "dataGroup" link leads to a library whose metadata id yields a workspace server name. A "data"
 * link leads to the table whose columns are read. getTableColumnsMappedById builds on
 * getTableColumns, which builds on getTable, which builds on getDataSource.
 */
package com.ralnoro.decisionbuilder.execution.utils;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRServerContext;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.svcs.registry.client.RegisteredService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourcesUtil
{
    private static final Logger logger = Logger.getLogger(DataSourcesUtil.class);

    /**
     * Fetches the data source JSON from the registered service URL plus "/" and the id, so base
     * URL U and id 7 request U/7.
     */
    public static JSONObject getDataSource(String dataSourceId) throws MalformedURLException, JSONException, IOException
    {
        RegisteredService dataSourcesRestService = DecisionBuilderServiceUtil.getServiceRegistry().getServiceByInterface("DcmDatasources REST");
        String dataSourcesUrl = dataSourcesRestService.getUrl();
        dataSourcesUrl = dataSourcesUrl + "/" + dataSourceId;
        Properties requestProperties = new Properties();
        requestProperties.setProperty("Accept", "application/json");
        return new JSONObject(ServiceCallUtil.getUrl(dataSourcesUrl, requestProperties, null));
    }

    /**
     * 
     * @param dataSourceId
     * @return null if the data source does not have an associated data group or if the data group does not have an associated server.
     * @throws MalformedURLException
     * @throws JSONException
     * @throws IOException
     * @throws ServiceException
     */
    public static String getDataSourceWorkspaceContext(String dataSourceId) throws MalformedURLException, JSONException, IOException, ServiceException
    {
        RegisteredService dataSourcesRestService = DecisionBuilderServiceUtil.getServiceRegistry().getServiceByInterface("DcmDatasources REST");
        String dataSourcesUrl = dataSourcesRestService.getUrl();
        dataSourcesUrl = dataSourcesUrl + "/" + dataSourceId;
        Properties requestProperties = new Properties();
        requestProperties.setProperty("Accept", "application/json");

        JSONObject dataSource = new JSONObject(ServiceCallUtil.getUrl(dataSourcesUrl, requestProperties, null));
        // Only the first link whose rel is exactly "dataGroup" is followed, and later matches are
        // ignored. No match returns null. A response without a "links" array makes getJSONArray
        // throw JSONException.
        JSONArray links = dataSource.getJSONArray("links");
        for (int i = 0; i < links.length(); i++)
        {
            JSONObject link = links.getJSONObject(i);
            if (link.getString("rel").compareTo("dataGroup") == 0)
            {
                String libraryUrl = link.getString("href");
                // The same Accept header is reused for the library request, and the library JSON
                // must carry an "id" string.
                JSONObject library = new JSONObject(ServiceCallUtil.getUrl(libraryUrl, requestProperties, null));

                String libId = library.getString("id");
                return getWorkspaceNameForLibrary(libId);
            }
        }
        return null;
    }

    public static String getWorkspaceNameForLibrary(String selectedLibraryId) throws ServiceException, RemoteException
    {
        // Keeps only the part before the first '/', so "A5/B" becomes "A5". An id with no '/'
        // gives indexOf -1, and substring then throws StringIndexOutOfBoundsException.
        selectedLibraryId = selectedLibraryId.substring(0, selectedLibraryId.indexOf('/'));
        ServerInterface serverInterface = DecisionBuilderServiceUtil.getServerInterface();
        FilterInterface filter = new IdFilter(selectedLibraryId);
        List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
        // Only the first search hit is used, and only when it is a library. Any other result, or
        // no hit at all, returns null.
        if (metaInterfaces.size() > 0)
        {
            MetadataInterface metaInterface = metaInterfaces.get(0);
            if (metaInterface instanceof SASLibraryInterface)
            {
                SASLibraryInterface library = (SASLibraryInterface) metaInterface;
                List serverContexts = library.getServers();
                if (serverContexts.size() > 0)
                {
                    // The name of the library's first server context is returned as the workspace
                    // name. A library with no servers gives null.
                    return ((OMRServerContext) serverContexts.get(0)).getName();
                }
                return null;
            }
        }
        return null;

    }

    public static JSONObject getTable(String dataSourceId) throws MalformedURLException, JSONException, IOException
    {
        JSONObject dataSourceJSON = getDataSource(dataSourceId);

        // Scans for the first link with rel "data" and fetches its href as JSON. The method
        // returns null when no such link exists.
        JSONArray jsonArrayLinks = (JSONArray) dataSourceJSON.get("links");
        for (int index = 0; index < jsonArrayLinks.length(); index++)
        {
            JSONObject jsonObject = (JSONObject) jsonArrayLinks.get(index);
            if (jsonObject.getString("rel").compareTo("data") == 0)
            {
                String libHref = jsonObject.getString("href");
                Properties requestProperties = new Properties();
                requestProperties.setProperty("Accept", "application/json");
                return new JSONObject(ServiceCallUtil.getUrl(libHref, requestProperties, null));
            }
        }
        return null;
    }

    public static JSONArray getTableColumns(String dataSourceId) throws MalformedURLException, JSONException, IOException
    {
        JSONObject table = getTable(dataSourceId);
        // A null table is reported as a JSONException naming the data source id, rather than
        // failing with a NullPointerException on the next line.
        if (table == null)
        {
            throw new JSONException("Data source " + dataSourceId + " has no data link");
        }
        // The column array sits one level down: the table's "columns" object holds a "columns"
        // array.
        return table.getJSONObject("columns").getJSONArray("columns");
    }

    public static Map<String, JSONObject> getTableColumnsMappedById(String dataSourceId) throws JSONException, MalformedURLException, IOException
    {
        Map<String, JSONObject> retMap = new HashMap<String, JSONObject>();
        JSONArray columns = DataSourcesUtil.getTableColumns(dataSourceId);
        for (int i = 0; i < columns.length(); i++)
        {
            JSONObject column = columns.getJSONObject(i);
            // Columns are keyed by their "id" string. If two columns share an id, the later one
            // replaces the earlier in the map.
            retMap.put(column.getString("id"), column);
        }
        return retMap;
    }

}
