/*
 * Adds nothing to NormalPicDataView; it only gives those same three callbacks a separate type.
 */
package com.quarolor.quarolor.filetypemanager.callback;

public interface MusicListTypeView extends NormalPicDataView{
}
