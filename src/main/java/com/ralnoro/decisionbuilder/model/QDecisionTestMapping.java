/*
 * Querydsl query type for DecisionTestMapping: each field is a typed path to one property, as a
 * string, Long number or Date date-time, and the static decisionTestMapping instance is the
 * default alias. Paths built by createString, createNumber and createDateTime are children of this
 * instance's metadata, so they all render under its variable name.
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
 * QDecisionTestMapping is a Querydsl query type for DecisionTestMapping
 */
public class QDecisionTestMapping extends EntityPathBase<DecisionTestMapping> {

    private static final long serialVersionUID = 507340438L;

    public static final QDecisionTestMapping decisionTestMapping = new QDecisionTestMapping("decisionTestMapping");

    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<java.util.Date> createdTimeStamp = createDateTime("createdTimeStamp", java.util.Date.class);

    public final StringPath datasourceColumnId = createString("datasourceColumnId");

    public final StringPath datasourceColumnName = createString("datasourceColumnName");

    public final StringPath decisionTestId = createString("decisionTestId");

    public final StringPath id = createString("id");

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    /**
     * A number path typed Long, so comparisons such as goe or between take Long arguments.
     */
    public final NumberPath<Long> termId = createNumber("termId", Long.class);

    public final StringPath termName = createString("termName");

    public QDecisionTestMapping(String variable) {
        super(DecisionTestMapping.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionTestMapping(Path<? extends DecisionTestMapping> path) {
        // The type and metadata come from the given path, so this instance aliases that path
        // rather than introducing a new variable; the raw cast lets a subtype path be passed.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionTestMapping(PathMetadata<?> metadata) {
        super(DecisionTestMapping.class, metadata);
    }

}
