/*
 * Querydsl query type for DecisionVersionNodesGroup, with paths only for its id, owning version id
 * and audit fields; the static decisionVersionNodesGroup instance is the default alias.
 */
package com.ralnoro.decisionbuilder.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.StringPath;

/**
 * QDecisionVersionNodesGroup is a Querydsl query type for DecisionVersionNodesGroup
 */
public class QDecisionVersionNodesGroup extends EntityPathBase<DecisionVersionNodesGroup> {

    private static final long serialVersionUID = -1938213760L;

    public static final QDecisionVersionNodesGroup decisionVersionNodesGroup = new QDecisionVersionNodesGroup("decisionVersionNodesGroup");

    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<java.util.Date> createdTimeStamp = createDateTime("createdTimeStamp", java.util.Date.class);

    public final StringPath decisionVersionId = createString("decisionVersionId");

    /**
     * The id is a string path, the same type as nodesGroupId on the node query types and as the
     * branch group ids on condition nodes, so groups and nodes can be matched by equality.
     */
    public final StringPath id = createString("id");

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    public QDecisionVersionNodesGroup(String variable) {
        super(DecisionVersionNodesGroup.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersionNodesGroup(Path<? extends DecisionVersionNodesGroup> path) {
        // As in the other query types, the raw cast keeps the given path's runtime type and
        // metadata.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersionNodesGroup(PathMetadata<?> metadata) {
        super(DecisionVersionNodesGroup.class, metadata);
    }

}
