package com.bea.diagnostics.dashboard;

import java.io.Serializable;

/**
 * The definition of a custom metric: an expression of functions over metrics and numbers.
 */
public interface CustomMetricExpressionTree
{
    /**
     * A node of an expression.
     */
    interface Part
    {
        /**
         * The node as it reads in the expression's text.
         */
        String getKey();
    }

    /**
     * A whole expression. Two expressions are equal when their nodes are; toString gives the
     * expression's text, e.g. <code>Sum(OpenSockets, 2.0)</code>.
     */
    interface Expression
    {
        Part getRoot();

        /**
         * Whether a custom metric of the expression is, or is defined through, the custom metric of
         * the given attribute name. Raw metrics answer false.
         */
        boolean isRecursive(String typeName);

        Expression replicate();
    }

    /**
     * A function over its parts. The values handed to it are, by part, a MetricPoint (or, for an
     * interval, a PointSet) for a metric or function and a Number for a number.
     */
    interface Function extends Part
    {
        Part[] getParts();

        /**
         * Combines the parts' current values into the next point; the context keeps what the
         * function has seen so far.
         */
        MetricPoint evaluateSinglePoint(Object[] values, EvalContext ctx,
                AbstractSimpleDataProvider[] children, int precision);

        /**
         * Works the function out again over the parts' point sets, from their first point.
         */
        PointSet reevaluate(Object[] values, EvalContext ctx,
                AbstractSimpleDataProvider[] children, int precision);

        /**
         * Works the function out over the parts' point sets of an interval, from their first point.
         */
        PointSet evaluateInterval(Object[] values, EvalContext ctx,
                AbstractSimpleDataProvider[] children, int precision);
    }

    /**
     * A metric in an expression.
     */
    interface Metric extends Part
    {
        CustomMetricTypeDescriptor getTypeDescriptor();
    }

    /**
     * A number in an expression.
     */
    interface Scalar extends Part
    {
        double getValue();

        /**
         * The number, whatever the time.
         */
        double getValue(double time);
    }

    /**
     * What one bound function node keeps between evaluations.
     */
    interface EvalContext
    {
    }

    /**
     * Makes one kind of function; the dashboard lists the factories for the user to choose from.
     */
    interface FunctionFactory extends Serializable
    {
        String getName();

        String getToolTip();

        /**
         * Makes this factory's function over the given parts.
         */
        Function makeFunction(Part[] parts);
    }
}
