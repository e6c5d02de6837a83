/*
 * Querydsl query type for DecisionVersionConditionNode, a subtype of DecisionVersionNode. The
 * _super field is a QDecisionVersionNode built over this same path, and the fields marked
 * inherited are copied from it, so the common node properties and the condition's own operator,
 * operand and branch-group paths all render under one alias.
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
 * QDecisionVersionConditionNode is a Querydsl query type for DecisionVersionConditionNode
 */
public class QDecisionVersionConditionNode extends EntityPathBase<DecisionVersionConditionNode> {

    private static final long serialVersionUID = 1160301131L;

    public static final QDecisionVersionConditionNode decisionVersionConditionNode = new QDecisionVersionConditionNode("decisionVersionConditionNode");

    /**
     * Must stay above the inherited fields: Java runs field initializers in textual order, and
     * each inherited field reads _super, which would still be null and make construction throw.
     * Passing this works because the superclass constructor has already set this path's type and
     * metadata.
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

    public final NumberPath<Long> leftVariableId = createNumber("leftVariableId", Long.class);

    public final StringPath leftVariableName = createString("leftVariableName");

    //inherited
    public final StringPath modifiedBy = _super.modifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> modifiedTimeStamp = _super.modifiedTimeStamp;

    //inherited
    public final StringPath nodesGroupId = _super.nodesGroupId;

    /**
     * The branch targets are string paths of the same type as nodesGroupId, so a query can match
     * nodes whose nodesGroupId equals onTrueNodesGroupId or onFalseNodesGroupId.
     */
    public final StringPath onFalseNodesGroupId = createString("onFalseNodesGroupId");

    public final StringPath onTrueNodesGroupId = createString("onTrueNodesGroupId");

    public final StringPath operator = createString("operator");

    //inherited
    public final NumberPath<Integer> orderNo = _super.orderNo;

    public final StringPath rightValue = createString("rightValue");

    public final NumberPath<Long> rightVariableId = createNumber("rightVariableId", Long.class);

    public final StringPath rightVariableName = createString("rightVariableName");

    public QDecisionVersionConditionNode(String variable) {
        super(DecisionVersionConditionNode.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersionConditionNode(Path<? extends DecisionVersionConditionNode> path) {
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersionConditionNode(PathMetadata<?> metadata) {
        super(DecisionVersionConditionNode.class, metadata);
    }

}
