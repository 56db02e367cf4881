package net.base.components;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view in which the user picks one entry from a tree of choices (a SelectItemModel, e.g.
 * province / city / district). The pick is kept in the tree's root model and reported through
 * ISelectDone.
 */
public interface IExiuSelectView {

    /**
     * Shows the tree's choices; selectDone hears when the user has picked or given up.
     */
    void initView(SelectItemModel model, ISelectDone selectDone);

    interface ISelectDone {
        /**
         * confirm is true when an entry was picked, false when the user gave up.
         */
        void selectDone(boolean confirm);
    }

    /**
     * One entry of a choice tree: its name (node) and the entries under it. The root also holds
     * how the picker looks (title, header colour), how a pick is shown (convertForShow) and the
     * last pick: the names along the path to the picked entry.
     */
    class SelectItemModel {

        /**
         * Turns a pick into the text a control shows: result is the picked path joined with ",",
         * detail the names along it.
         */
        public interface IConvertForShow {
            String convert(String result, List<String> detail);
        }

        private String node;
        private List<SelectItemModel> childList;
        private String headTitle;
        private Integer headerColor;
        private IConvertForShow convertForShow;
        private List<String> selectedNodes;
        private boolean multi;
        private Class<? extends IExiuSelectView> iExiuSelectViewClass;

        public String getNode() {
            return node;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public List<SelectItemModel> getChildList() {
            return childList;
        }

        public void setChildList(List<SelectItemModel> childList) {
            this.childList = childList;
        }

        public String getHeadTitle() {
            return headTitle;
        }

        public void setHeadTitle(String headTitle) {
            this.headTitle = headTitle;
        }

        /**
         * The picker's header colour, null when none was given.
         */
        public Integer getHeaderColor() {
            return headerColor;
        }

        public void setHeaderColor(int headerColor) {
            this.headerColor = headerColor;
        }

        /**
         * Whether several last-level entries may be picked at once (the pick is then their names).
         */
        public boolean isMulti() {
            return multi;
        }

        public void setMulti(boolean multi) {
            this.multi = multi;
        }

        /**
         * The picker that shows the tree: a View with a (Context) constructor; null for
         * ExiuSelectViewBase.
         */
        public Class<? extends IExiuSelectView> getiExiuSelectViewClass() {
            return iExiuSelectViewClass;
        }

        public void setiExiuSelectViewClass(Class<? extends IExiuSelectView> iExiuSelectViewClass) {
            this.iExiuSelectViewClass = iExiuSelectViewClass;
        }

        public void setConvertForShow(IConvertForShow convertForShow) {
            this.convertForShow = convertForShow;
        }

        /**
         * Keeps a pick: the names from the top level down to the picked entry.
         */
        public void setSelectedNodes(List<String> selectedNodes) {
            this.selectedNodes = new ArrayList<String>(selectedNodes);
        }

        /**
         * The last pick as "name,name,...", from the top level down; null before any pick.
         */
        public String getSelectedValues() {
            return selectedNodes == null ? null : TextUtils.join(",", selectedNodes);
        }

        /**
         * The last pick as a control shows it: through convertForShow when one is set.
         */
        public String getShowValue() {
            String result = getSelectedValues();
            return convertForShow == null ? result : convertForShow.convert(result, selectedNodes);
        }
    }
}
