/*
 * Boxes one nullable value so it travels as a single object.
 */
package app.holder

class Holder(val value: Any?)
