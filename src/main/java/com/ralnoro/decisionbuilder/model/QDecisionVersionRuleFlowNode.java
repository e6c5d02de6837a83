/*
 * Querydsl query type for DecisionVersionRuleFlowNode, adding rule flow id, name and version and a
 * vocabulary id and name to the common node properties. Those common paths come from _super, a
 * QDecisionVersionNode created over this path, so both objects share one alias and one set of path
 * instances.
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
 * QDecisionVersionRuleFlowNode is a Querydsl query type for DecisionVersionRuleFlowNode
 */
public class QDecisionVersionRuleFlowNode extends EntityPathBase<DecisionVersionRuleFlowNode> {

    private static final long serialVersionUID = -279015138L;

    public static final QDecisionVersionRuleFlowNode decisionVersionRuleFlowNode = new QDecisionVersionRuleFlowNode("decisionVersionRuleFlowNode");

    /**
     * Kept before the inherited fields, whose initializers run in order and read _super; the
     * superclass constructor has already set this path's type and metadata, so passing this is
     * valid here.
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

    //inherited
    public final StringPath modifiedBy = _super.modifiedBy;

    //inherited
    public final DateTimePath<java.util.Date> modifiedTimeStamp = _super.modifiedTimeStamp;

    //inherited
    public final StringPath nodesGroupId = _super.nodesGroupId;

    //inherited
    public final NumberPath<Integer> orderNo = _super.orderNo;

    public final NumberPath<Long> ruleFlowId = createNumber("ruleFlowId", Long.class);

    public final StringPath ruleFlowName = createString("ruleFlowName");

    /**
     * ruleFlowVersion is text while ruleFlowId is a Long number, so a version filter compares
     * strings, e.g. ruleFlowVersion.eq(value).
     */
    public final StringPath ruleFlowVersion = createString("ruleFlowVersion");

    /**
     * Vocabulary Id.
     */
    public final NumberPath<Long> vocabularyId = createNumber("vocabularyId", Long.class);

    /**
     * Vocabulary Name.
     */
    public final StringPath vocabularyName = createString("vocabularyName");

    public QDecisionVersionRuleFlowNode(String variable) {
        super(DecisionVersionRuleFlowNode.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersionRuleFlowNode(Path<? extends DecisionVersionRuleFlowNode> path) {
        // Keeps the given path's type and metadata so this instance and its _super render under
        // that alias.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersionRuleFlowNode(PathMetadata<?> metadata) {
        super(DecisionVersionRuleFlowNode.class, metadata);
    }

}
