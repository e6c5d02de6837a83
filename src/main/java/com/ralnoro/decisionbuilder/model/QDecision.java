/*
 * Querydsl query type for the Decision entity that exposes only its id as a typed string path; the
 * static decision instance is the default alias, and the constructors build the same path under a
 * variable name, another path or given metadata.
 */
package com.ralnoro.decisionbuilder.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.StringPath;

/**
 * QDecision is a Querydsl query type for Decision
 */
public class QDecision extends EntityPathBase<Decision> {

    private static final long serialVersionUID = 84543846L;

    public static final QDecision decision = new QDecision("decision");

    public final StringPath id = createString("id");

    public QDecision(String variable) {
        super(Decision.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings("all")
    public QDecision(Path<? extends Decision> path) {
        super((Class)path.getType(), path.getMetadata());
    }

    public QDecision(PathMetadata<?> metadata) {
        super(Decision.class, metadata);
    }

}
