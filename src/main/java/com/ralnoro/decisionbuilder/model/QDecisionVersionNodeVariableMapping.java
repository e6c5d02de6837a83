/*
 * Querydsl query type for DecisionVersionNodeVariableMapping, with typed paths for the owning
 * version, the node id, a type code, a node variable and the variable it is mapped to, plus audit
 * fields. The static decisionVersionNodeVariableMapping instance is the default alias.
 */
package com.ralnoro.decisionbuilder.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.StringPath;

/**
 * QDecisionVersionNodeVariableMapping is a Querydsl query type for DecisionVersionNodeVariableMapping
 */
public class QDecisionVersionNodeVariableMapping extends EntityPathBase<DecisionVersionNodeVariableMapping> {

    private static final long serialVersionUID = 802389598L;

    public static final QDecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping = new QDecisionVersionNodeVariableMapping("decisionVersionNodeVariableMapping");

    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<java.util.Date> createdTimeStamp = createDateTime("createdTimeStamp", java.util.Date.class);

    public final StringPath decisionVersionId = createString("decisionVersionId");

    public final StringPath id = createString("id");

    /**
     * Each side of the mapping has a Long id path and a string name path, and filters can match on
     * either, e.g. mappedNodeVariableId.eq(id).
     */
    public final NumberPath<Long> mappedNodeVariableId = createNumber("mappedNodeVariableId", Long.class);

    public final StringPath mappedNodeVariableName = createString("mappedNodeVariableName");

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    /**
     * nodeId is a string path of the same type as the node query types' id, so a query can match
     * mappings to nodes by equality on the two paths.
     */
    public final StringPath nodeId = createString("nodeId");

    public final NumberPath<Long> nodeVariableId = createNumber("nodeVariableId", Long.class);

    public final StringPath nodeVariableName = createString("nodeVariableName");

    public final StringPath type = createString("type");

    public QDecisionVersionNodeVariableMapping(String variable) {
        super(DecisionVersionNodeVariableMapping.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersionNodeVariableMapping(Path<? extends DecisionVersionNodeVariableMapping> path) {
        // Keeps the given path's type and metadata, so a mapping alias built elsewhere can be
        // reused.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersionNodeVariableMapping(PathMetadata<?> metadata) {
        super(DecisionVersionNodeVariableMapping.class, metadata);
    }

}
