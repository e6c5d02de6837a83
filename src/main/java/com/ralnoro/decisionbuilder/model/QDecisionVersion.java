/*
 * Querydsl query type for DecisionVersion; its fields give typed paths for names, audit data, the
 * owning decision id, a vocabulary id and name, and major and minor numbers. The static
 * decisionVersion instance is the default alias.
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
 * QDecisionVersion is a Querydsl query type for DecisionVersion
 */
public class QDecisionVersion extends EntityPathBase<DecisionVersion> {

    private static final long serialVersionUID = -500208494L;

    public static final QDecisionVersion decisionVersion = new QDecisionVersion("decisionVersion");

    public final StringPath createdBy = createString("createdBy");

    public final DateTimePath<java.util.Date> createdTimeStamp = createDateTime("createdTimeStamp", java.util.Date.class);

    /**
     * decisionId is a plain string path, so queries relate a version to its decision by comparing
     * values; no entity path to Decision is exposed here.
     */
    public final StringPath decisionId = createString("decisionId");

    public final StringPath description = createString("description");

    public final StringPath id = createString("id");

    /**
     * majorNumber and minorNumber are Short paths, so comparisons take Short values and sorting by
     * majorNumber then minorNumber orders numerically rather than as text.
     */
    public final NumberPath<Short> majorNumber = createNumber("majorNumber", Short.class);

    public final NumberPath<Short> minorNumber = createNumber("minorNumber", Short.class);

    public final StringPath modifiedBy = createString("modifiedBy");

    public final DateTimePath<java.util.Date> modifiedTimeStamp = createDateTime("modifiedTimeStamp", java.util.Date.class);

    public final StringPath name = createString("name");

    public final NumberPath<Long> vocabularyId = createNumber("vocabularyId", Long.class);

    public final StringPath vocabularyName = createString("vocabularyName");

    public QDecisionVersion(String variable) {
        super(DecisionVersion.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecisionVersion(Path<? extends DecisionVersion> path) {
        // Takes the class and metadata from an existing path, so filters built on this instance
        // refer to that path's alias.
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecisionVersion(PathMetadata<?> metadata) {
        super(DecisionVersion.class, metadata);
    }

}
