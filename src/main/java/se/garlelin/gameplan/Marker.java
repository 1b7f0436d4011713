/*
 * Declares no members; implementing classes gain only this type.
 */
package se.garlelin.gameplan;

public interface Marker {
}
