/*
 * Holds two per-account counters, for comments and for collections, as plain ints that start at 0.
 */
package cn.mm.ecommerce.datamodel;

public class AccountInfo {
    private int nubOfComments;
    private int nubOfCollections;

    public int getNubOfComments() {
        return nubOfComments;
    }

    public void setNubOfComments(int nubOfComments) {
        this.nubOfComments = nubOfComments;
    }

    public int getNubOfCollections() {
        return nubOfCollections;
    }

    public void setNubOfCollections(int nubOfCollections) {
        this.nubOfCollections = nubOfCollections;
    }
}
