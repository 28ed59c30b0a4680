/*
 * An empty class with no fields or methods; OldManHomeDDYYBean extends it unchanged.
 */
package cn.melreza.app.gansu.model;

public class OldManHomeDDYDBean {
}
