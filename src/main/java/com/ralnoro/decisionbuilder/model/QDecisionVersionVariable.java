/*
 * Querydsl metadata type for the DecisionVersionVariable entity: each public final field is a
 * typed path to one entity property, used to build type-checked queries and predicates. The static
 * instance serves queries that need one alias. The three constructors make further aliases from a
 * variable name, from an existing path, or from explicit path metadata.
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
 * QDecisionVersionVariable is a Querydsl query type for DecisionVersionVariable
 */
public class QDecisionVersionVariable extends EntityPathBase<DecisionVersionVariable> {

    private static final long serialVersionUID = 1785327918;

    /**
     * Shared default alias with the variable name "decisionVersionVariable"; a query that joins
     * this entity to itself needs a second instance made through a constructor.
     */
    public static final QDecisionVersionVariable decisionVersionVariable = new QDecisionVersionVariable("decisionVersionVariable");

    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<java.util.Date> createdTimeStamp = createDateTime("createdTimeStamp", java.util.Date.class);

    public final StringPath decisionVersionId = createString("decisionVersionId");

    public final StringPath id = createString("id");

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    public final StringPath termDataType = createString("termDataType");

    /**
     * termId is the only numeric path here, typed as Long, so numeric comparisons and arithmetic
     * apply to it.
     */
    public final NumberPath<Long> termId = createNumber("termId", Long.class);

    public final StringPath termName = createString("termName");

    public final StringPath type = createString("type");

    public QDecisionVersionVariable(String variable) {
        super(DecisionVersionVariable.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersionVariable(Path<? extends DecisionVersionVariable> path) {
        // The raw Class cast, with the warning suppression above, passes on the path's own type
        // and metadata unchanged, so the new alias keeps whatever subtype that path reports.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersionVariable(PathMetadata<?> metadata) {
        super(DecisionVersionVariable.class, metadata);
    }

}
