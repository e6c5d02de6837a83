/*
 * Querydsl query type for DecisionTestRun with paths for id, status and the modification audit
 * fields only; the static decisionTestRun instance is the default alias and each constructor
 * builds the same four paths under a different alias.
 */
package com.ralnoro.decisionbuilder.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.StringPath;

/**
 * QDecisionTestRun is a Querydsl query type for DecisionTestRun
 */
public class QDecisionTestRun extends EntityPathBase<DecisionTestRun> {

    private static final long serialVersionUID = 2020682835L;

    public static final QDecisionTestRun decisionTestRun = new QDecisionTestRun("decisionTestRun");

    public final StringPath id = createString("id");

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    /**
     * Status is a plain string path, so filters compare text values, e.g.
     * decisionTestRun.status.eq(value).
     */
    public final StringPath status = createString("status");

    public QDecisionTestRun(String variable) {
        super(DecisionTestRun.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionTestRun(Path<? extends DecisionTestRun> path) {
        // Reuses the given path's runtime type and metadata, so the new instance renders under
        // that path's alias.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionTestRun(PathMetadata<?> metadata) {
        super(DecisionTestRun.class, metadata);
    }

}
