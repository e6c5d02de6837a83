/*
 * Querydsl query type for DecisionTest, with one typed path per entity property so queries can
 * filter and sort on them, e.g. decisionTest.decisionVersionId.eq(id). The static decisionTest
 * instance serves as the default alias, and a second alias needs its own instance built from
 * another variable name.
 */
package com.ralnoro.decisionbuilder.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.StringPath;

/**
 * QDecisionTest is a Querydsl query type for DecisionTest
 */
public class QDecisionTest extends EntityPathBase<DecisionTest> {

    private static final long serialVersionUID = -190669032L;

    public static final QDecisionTest decisionTest = new QDecisionTest("decisionTest");

    public final StringPath createdBy = createString("createdBy");

    /**
     * A date-time path over java.util.Date, so besides equality it supports ordering comparisons
     * such as before and after.
     */
    public final DateTimePath<java.util.Date> createdTimeStamp = createDateTime("createdTimeStamp", java.util.Date.class);

    public final StringPath datasourceId = createString("datasourceId");

    public final StringPath decisionId = createString("decisionId");

    public final StringPath decisionVersionId = createString("decisionVersionId");

    public final StringPath description = createString("description");

    public final StringPath id = createString("id");

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    public final StringPath name = createString("name");

    public final StringPath preprocessingCode = createString("preprocessingCode");

    public QDecisionTest(String variable) {
        super(DecisionTest.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionTest(Path<? extends DecisionTest> path) {
        // The raw Class cast lets a path of a DecisionTest subtype be passed in, keeping its
        // runtime type and metadata so the new paths render against that same alias.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionTest(PathMetadata<?> metadata) {
        super(DecisionTest.class, metadata);
    }

}
