/*
 * Declares three no-argument callbacks that an implementer supplies for note create, edit and
 * detail actions.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util;

public interface NotesItemListener {
    public void CreateNote();

    public void EditNote();

    public void Details();
}
