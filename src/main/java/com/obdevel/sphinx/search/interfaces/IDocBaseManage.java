/*
 * Declares a public interface with no members.
 */
package com.obdevel.sphinx.search.interfaces;

public interface IDocBaseManage {

}
