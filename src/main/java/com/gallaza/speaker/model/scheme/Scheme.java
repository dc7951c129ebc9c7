/*
 * Holds a tree of scheme elements plus a doctor subtree and a patient subtree inside it, and finds
 * nodes by id or alternate id with a depth-first search. setRoot must run before any lookup, since
 * every search starts from the stored trees.
 */
package com.gallaza.speaker.model.scheme;

import com.gallaza.speaker.model.BasicModel;
import com.gallaza.speaker.model.Role;

import java.util.Iterator;

public class Scheme extends BasicModel {

	private static final long serialVersionUID = 1L;

	private Tree<SchemeElement> root;
	private Tree<SchemeElement> doctor;
	private Tree<SchemeElement> patient;

	/**
	 * Assigns root first because both findSubTree calls search this.root; an id not found leaves
	 * that role's subtree null.
	 */
	public void setRoot(Tree<SchemeElement> root, String doctorRootId, String patientRootId) {
		this.root = root;
		this.doctor = findSubTree(doctorRootId);
		this.patient = findSubTree(patientRootId);
	}

	public Tree<SchemeElement> getRoot() {
		return root;
	}

	public Tree<SchemeElement> findSubTree(Role role, String id) {

		return role == Role.DOCTOR ? findSubTree(doctor, id) : findSubTree(patient, id);
	}

	public Tree<SchemeElement> findSubTree(String id) {

		return findSubTree(root, id);
	}

	/**
	 * Searches only below the given node, never the node itself, in pre-order, returning the first
	 * match: for children A, holding C, and B, a search for C checks A, recurses into A, finds C
	 * and stops before B; null when nothing matches.
	 */
	public static Tree<SchemeElement> findSubTree(Tree<SchemeElement> root, String id) {
		Tree<SchemeElement> subTreeFound = null;

		Tree<SchemeElement> subTree;
		Tree<SchemeElement> rec;
		for (Iterator<Tree<SchemeElement>> iterator = root.getSubTrees().iterator(); iterator.hasNext(); ) {
			subTree = iterator.next();
			SchemeElement element = subTree.getHead();
			if (element.getId().equals(id)) {
				subTreeFound = subTree;

				break;
			}
			rec = findSubTree(subTree, id);
			if (rec != null) {
				subTreeFound = rec;

				break;
			}
		}

		return subTreeFound;
	}

	public Tree<SchemeElement> findSubTreeByAlternateId(String id) {
		return findSubTreeByAlternateId(root, id);
	}

	/**
	 * Same search on alternate ids; elements without one are skipped, so a null argument never
	 * matches.
	 */
	public static Tree<SchemeElement> findSubTreeByAlternateId(Tree<SchemeElement> root, String alternateId) {
		Tree<SchemeElement> subTreeFound = null;

		Tree<SchemeElement> subTree;
		Tree<SchemeElement> rec;
		for (Iterator<Tree<SchemeElement>> iterator = root.getSubTrees().iterator(); iterator.hasNext(); ) {
			subTree = iterator.next();
			SchemeElement element = subTree.getHead();
			if (element.getAlternateId() != null && element.getAlternateId().equals(alternateId)) {
				subTreeFound = subTree;

				break;
			}
			rec = findSubTreeByAlternateId(subTree, alternateId);
			if (rec != null) {
				subTreeFound = rec;

				break;
			}
		}

		return subTreeFound;
	}
}
