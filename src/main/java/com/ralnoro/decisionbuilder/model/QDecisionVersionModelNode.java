/*
 * Querydsl query type for DecisionVersionModelNode, which adds modelId and modelName to the common
 * node properties. The inherited fields are the same path objects as those on _super, a
 * QDecisionVersionNode built over this path, so an expression such as
 * decisionVersionModelNode.orderNo.asc() targets this alias.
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
 * QDecisionVersionModelNode is a Querydsl query type for DecisionVersionModelNode
 */
public class QDecisionVersionModelNode extends EntityPathBase<DecisionVersionModelNode> {

    private static final long serialVersionUID = 1877219417L;

    public static final QDecisionVersionModelNode decisionVersionModelNode = new QDecisionVersionModelNode("decisionVersionModelNode");

    /**
     * Declared before the inherited fields because their initializers read _super in textual
     * order; moved below them, construction would fail with a NullPointerException.
     */
    public final QDecisionVersionNode _super = new QDecisionVersionNode(this);

    //inherited
    public final StringPath createdBy = _super.createdBy;

    //inherited
    public final DateTimePath<java.util.Date> createdTimeStamp = _super.createdTimeStamp;

    //inherited
    public final StringPath decisionVersionId = _super.decisionVersionId;

    //inherited
    public final NumberPath<Integer> depth = _super.depth;

    //inherited
    public final StringPath id = _super.id;

    public final StringPath modelId = createString("modelId");

    public final StringPath modelName = createString("modelName");

    //inherited
    public final StringPath modifiedBy = _super.modifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> modifiedTimeStamp = _super.modifiedTimeStamp;

    //inherited
    public final StringPath nodesGroupId = _super.nodesGroupId;

    //inherited
    public final NumberPath<Integer> orderNo = _super.orderNo;

    public QDecisionVersionModelNode(String variable) {
        super(DecisionVersionModelNode.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersionModelNode(Path<? extends DecisionVersionModelNode> path) {
        // The raw Class cast accepts a subtype path and keeps its type and metadata, so this
        // instance and its _super render under that path's alias.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersionModelNode(PathMetadata<?> metadata) {
        super(DecisionVersionModelNode.class, metadata);
    }

}
