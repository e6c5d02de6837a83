/*
 * Querydsl query type for DecisionVersionNode, holding the properties common to all node kinds:
 * owning version, nodes group, depth, order number and audit fields. The condition, model and
 * rule-flow query types each build one of these over their own path and reuse its paths as their
 * inherited fields.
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
 * QDecisionVersionNode is a Querydsl query type for DecisionVersionNode
 */
public class QDecisionVersionNode extends EntityPathBase<DecisionVersionNode> {

    private static final long serialVersionUID = 751302068L;

    public static final QDecisionVersionNode decisionVersionNode = new QDecisionVersionNode("decisionVersionNode");

    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<java.util.Date> createdTimeStamp = createDateTime("createdTimeStamp", java.util.Date.class);

    public final StringPath decisionVersionId = createString("decisionVersionId");

    /**
     * depth and orderNo are Integer paths, so nodes can be sorted numerically, e.g. by depth and
     * then by orderNo within a group.
     */
    public final NumberPath<Integer> depth = createNumber("depth", Integer.class);

    public final StringPath id = createString("id");

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    public final StringPath nodesGroupId = createString("nodesGroupId");

    public final NumberPath<Integer> orderNo = createNumber("orderNo", Integer.class);

    public QDecisionVersionNode(String variable) {
        super(DecisionVersionNode.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersionNode(Path<? extends DecisionVersionNode> path) {
        // This is the constructor the subtype query types call with themselves; the path's runtime
        // type and metadata are kept, so the paths created here belong to the subtype's alias.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersionNode(PathMetadata<?> metadata) {
        super(DecisionVersionNode.class, metadata);
    }

}
