/*
 * Adds nothing to OldManHomeDDYDBean; it is an empty subclass with only inherited behavior.
 */
package cn.melreza.app.gansu.model;

public class OldManHomeDDYYBean extends OldManHomeDDYDBean {
}
