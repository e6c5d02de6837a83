/*
 * Shared code-generation constants: a one-character string and enums listing term, step and code
 * kinds.
 */
package com.ralnoro.decisionbuilder.execution.codegen;

public class Constants {
    public static final String TKMAS_IN = "_";

    public enum TermType {
        input, output
    }

    public enum StepType {
        RuleFlow, model, conditional
    };

    public enum CodeType {
        inline, stored
    }

}
