/*
 * Shows a store's logistics templates in a pull-to-refresh list and lets the user add, rename,
 * mark as default or delete a template, and manage each template's detail rows (areas, base
 * freight and additional cost). initView must run before clickRight or any row action, because it
 * stores the context every dialog is built on and creates lv_template, which the save and delete
 * callbacks refresh. Editing a template opens a TemplateItem inside a dialog, and its own list,
 * kept in the shared recyclerView field, shows that template's detail rows. Each detail row is
 * edited in a logisticsTemplateEdit dialog. All server calls go through the ExiuNetWorkFactory
 * singleton, and each success callback reloads the affected list.
 */
package com.ixradex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.Area;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrlogisticstemplate.AcrLogisticsTemplateDetailViewModel;
import com.ixradex.model.acrlogisticstemplate.AcrLogisticsTemplateViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.dialog.RepickDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuSelectProvinceCtrl;
import net.base.components.sdk.view.Header;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

@SuppressLint("InflateParams")
public class ExiuLogisticsTemplateView extends LinearLayout {
    /**
     * Long-press menu for a detail row, replaced on every long press; the menu's item handler
     * dismisses whichever menu was stored here last before acting.
     */
    private Dialog mDialog;
    /**
     * Context given to initView; every edit dialog in this file is created from it, so it stays
     * null until initView runs.
     */
    private Context m_Context;
    /**
     * Set only by this constructor, whose cast throws ClassCastException unless the context is a
     * FragmentActivity.
     */
    private FragmentActivity mActivity;
    /**
     * Used only when a template is picked in the "addproduct" flow, to pop back; setFragment must
     * be called before such a tap.
     */
    private BaseFragment fragment;
    /**
     * Template list; reloaded after a template is deleted, added or updated.
     */
    private ExiuPullToRefresh lv_template;
    /**
     * Detail list of the TemplateItem built most recently; because it is a single shared field,
     * detail callbacks always reload the latest editor's list.
     */
    private ExiuPullToRefresh recyclerView;

    public ExiuLogisticsTemplateView(Context context) {
        super(context);
        mActivity = (FragmentActivity) context;
    }

    /**
     * Inflation constructor; unlike the one above it leaves mActivity unset.
     */
    public ExiuLogisticsTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(BaseFragment f) {
        fragment = f;
    }

    /**
     * Inflates the layout into this view and wires lv_template: storeID chooses which store's
     * templates getData loads, and form decides whether a row tap picks the template for a
     * product.
     */
    @SuppressLint("InflateParams")
    public void initView(final int storeID, Context c, final String form) {
        m_Context = c;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_logisticstemplate_layout, this);
        lv_template = (ExiuPullToRefresh) view.findViewById(R.id.lv_template);
        lv_template.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public View getItemView(final int position, View convertView, ViewGroup parent, Object object) {
                // The list hands each row its item as an Object; the cast relies on this list only
                // ever holding AcrLogisticsTemplateViewModel items.
                final AcrLogisticsTemplateViewModel model = (AcrLogisticsTemplateViewModel) object;
                final viewHolder holder;
                // Holder pattern: child views are looked up only when a new row is inflated, and a
                // recycled row reuses the holder stored in its tag.
                if (null == convertView) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_logisticstemplate_lv_item, null);
                    holder = new viewHolder();
                    holder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
                    holder.bt_edit = (Button) convertView.findViewById(R.id.bt_edit);
                    holder.tv_templatename = (TextView) convertView.findViewById(R.id.tv_templatename);
                    holder.logisticsTemplateLayout = (LinearLayout) convertView.findViewById(R.id.LogisticsTemplateitem);
                    convertView.setTag(holder);
                } else {
                    holder = (viewHolder) convertView.getTag();
                }
                // In the product-creation flow a row tap picks this template: the fragment is
                // popped, then the "exiu_loginstic" broadcast carries the id as a string and the
                // name, and sendBroadcastSync runs the receivers before onClick returns. The
                // listener is set on every bind so a recycled row refers to its current model.
                if (form.equals("addproduct")) {
                    holder.logisticsTemplateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.popStack();
                            Intent mIntent = new Intent("exiu_loginstic");
                            mIntent.putExtra("LogisticsTemplateId", model.getAcrTemplateId() + "");
                            mIntent.putExtra("LogisticsTemplateName", model.getName());
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(mIntent);
                        }
                    });
                }
                // Default templates get a marker appended after two spaces.
                holder.tv_templatename.setText(model.getName() + (model.isDefault() ? "  (默认)" : ""));
                // One listener serves both buttons and branches on the clicked view's id; it
                // closes over this bind's model, so it is rebuilt on every bind.
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.bt_delete) {
                            // Delete asks for confirmation first; only confirm() sends the
                            // request, and a successful delete reloads the template list.
                            new RepickDialog(BaseMainActivity.getActivity()).show(getContext().getString(R.string.confirm_to_delete),
                                    new RepickDialog.RepickDialogListener() {
                                        @Override
                                        public void confirm() {
                                            int delAcrLogisticsTemplateRequest = model.getAcrTemplateId();
                                            ExiuCallBack callback = new ExiuCallBack() {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    lv_template.refresh();

                                                }
                                            };
                                            ExiuNetWorkFactory.getInstance().deleteAcrLogisticsTemplate(delAcrLogisticsTemplateRequest, callback);
                                        }
                                    });
                        } else if (id == R.id.bt_edit) {
                            // Edit opens the template editor on the row's existing model; because
                            // that model has a server id, saving goes to the update path.
                            Dialog m_Dialognew = new Dialog(m_Context, com.ixradex.cardragonking.R.style.Transparent);
                            TemplateItem templateEdit = new TemplateItem(getContext(), m_Dialognew);
                            templateEdit.initView(model);
                            m_Dialognew.setContentView(templateEdit);
                            m_Dialognew.show();
                        }
                    }
                };
                holder.bt_delete.setOnClickListener(onClick);
                holder.bt_edit.setOnClickListener(onClick);
                return convertView;
            }

            class viewHolder {
                Button bt_delete, bt_edit;
                TextView tv_templatename;
                LinearLayout logisticsTemplateLayout;
            }

            @Override
            public void getData(Page page, ExiuCallBack callback) {
                ExiuNetWorkFactory.getInstance().queryAcrLogisticsTemplate(page, storeID, callback);
            }
        });
    }

    /**
     * Opens the editor for a new template: the model has an empty name and no id, so saving takes
     * the add path and the detail add row stays hidden. It needs initView to have run, for
     * m_Context and lv_template.
     */
    public void clickRight() {
        Dialog m_Dialog = new Dialog(m_Context, com.ixradex.cardragonking.R.style.Transparent);
        TemplateItem templateEdit = new TemplateItem(getContext(), m_Dialog);
        AcrLogisticsTemplateViewModel model = new AcrLogisticsTemplateViewModel();
        model.setName("");
        templateEdit.initView(model);
        m_Dialog.setContentView(templateEdit);
        m_Dialog.show();
    }

    /**
     * Editor for one template, shown inside the dialog it is given. It writes the store id, name
     * and default flag straight into the passed model object.
     */
    private class TemplateItem extends LinearLayout {
        Dialog dialog;

        public TemplateItem(Context context, Dialog dialog) {
            super(context);
            this.dialog = dialog;
        }

        public void initView(final AcrLogisticsTemplateViewModel model) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_logisticstemple_edit_layout, this);
            TitleHeader viewHeader = (TitleHeader) view.findViewById(com.ixradex.cardragonking.R.id.viewheader);
            viewHeader.setBackgroundColor(BaseMainActivity.getMainColor());
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
            final EditText editText = (EditText) view.findViewById(R.id.et_templatename);
            // Back only closes the dialog; the right button saves.
            viewHeader.setHeaderClickListener(new Header.HeaderClickImpl() {
                @Override
                public void clickBack() {
                    dialog.dismiss();
                }

                @Override
                public void clickRight() {
                    // The store id comes from the global current store, not from the storeID
                    // passed to the outer initView.
                    model.setAcrStoreId(Const.getACRSTORE().getStoreId());
                    model.setName(editText.getText().toString());
                    // A server id means the template already exists, so it is updated; otherwise
                    // it is added. Both success paths show a toast, close the dialog and reload
                    // the template list.
                    if (model.getAcrTemplateId() != null) {
                        ExiuCallBack exiuCallBack = new ExiuCallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                ToastUtil.showShort(getContext().getString(com.ixradex.cardragonking.R.string.suc_modify));
                                dialog.dismiss();
                                lv_template.refresh();
                            }
                        };
                        ExiuNetWorkFactory.getInstance().acrLogisticsTemplateUpdate(model, exiuCallBack);
                    } else {
                        ExiuCallBack exiuCallBack = new ExiuCallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                ToastUtil.showShort(getContext().getString(R.string.suc_add));
                                dialog.dismiss();
                                lv_template.refresh();
                            }
                        };
                        ExiuNetWorkFactory.getInstance().addAcrLogisticsTemplate(model, exiuCallBack);
                    }

                }
            });
            // The default flag is written to the model as soon as the box is clicked, not when
            // saving. The setChecked call at the end of initView does not fire click listeners, so
            // loading the initial state leaves the model unchanged.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setDefault(checkBox.isChecked());
                }
            });
            // Prefills the current name; for a new template this is the empty string set in
            // clickRight.
            editText.setText(model.getName());
            recyclerView = (ExiuPullToRefresh) view.findViewById(R.id.lv_templateitem);
            LinearLayout add_bottom = (LinearLayout) view.findViewById(R.id.add_bottom);
            // A template without a name has not been saved yet, so it cannot take details
            if (TextUtils.isEmpty(model.getName())) {
                add_bottom.setVisibility(GONE);
            }
            // Builds a blank detail tied to this template's id, with empty areas and zero freight
            // and additional cost, then opens the detail editor; since it has no detail id, saving
            // takes the add path. The dismiss listener below is empty.
            add_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog m_Dialognew = new Dialog(m_Context, com.ixradex.cardragonking.R.style.Transparent);
                    final logisticsTemplateEdit templateEdit = new logisticsTemplateEdit(getContext(), m_Dialognew);
                    AcrLogisticsTemplateDetailViewModel arcmodel = new AcrLogisticsTemplateDetailViewModel();
                    arcmodel.setAcrTemplateId(model.getAcrTemplateId());
                    arcmodel.setAreas("");
                    arcmodel.setAddtionalCost(Double.valueOf(0));
                    arcmodel.setFreight(Double.valueOf(0));
                    templateEdit.initView(arcmodel);
                    m_Dialognew.setContentView(templateEdit);
                    m_Dialognew.show();
                    m_Dialognew.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {

                        }
                    });
                }
            });

            recyclerView.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
                @Override
                public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
                    // Same holder pattern as the template list, with this list's items cast to
                    // AcrLogisticsTemplateDetailViewModel.
                    final AcrLogisticsTemplateDetailViewModel models = (AcrLogisticsTemplateDetailViewModel) object;
                    final viewHolderItem holder;
                    if (null == convertView) {
                        holder = new viewHolderItem();
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_logisticstemplate_edititem_layout, null);
                        holder.tv_basefreightage = (TextView) convertView.findViewById(R.id.tv_basefreightage);
                        holder.tv_addfreightage = (TextView) convertView.findViewById(R.id.tv_addfreightage);
                        holder.tv_province = (TextView) convertView.findViewById(com.ixradex.cardragonking.R.id.tv_province);
                        holder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
                        holder.bt_edit = (Button) convertView.findViewById(R.id.bt_edit);
                        holder.freightagelayout = (LinearLayout) convertView.findViewById(com.ixradex.cardragonking.R.id.topLayout);
                        convertView.setTag(holder);
                    } else {
                        holder = (viewHolderItem) convertView.getTag();
                    }
                    // Amounts are shown with String.valueOf, so a freight of 10 appears as "10.0".
                    holder.tv_basefreightage.setText(String.valueOf(models.getFreight()));
                    holder.tv_addfreightage.setText(String.valueOf(models.getAddtionalCost()));
                    holder.tv_province.setText(models.getAreas());
                    // Handles the two entries of the long-press menu: it first closes the menu
                    // stored in mDialog, then branches on which entry was tapped.
                    final View.OnClickListener itemClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            int id = v.getId();
                            // Edit reopens the detail editor on the row's own model, which has a
                            // detail id, so saving updates it.
                            if (id == R.id.editView) {
                                Dialog m_Dialog = new Dialog(m_Context, com.ixradex.cardragonking.R.style.Transparent);
                                logisticsTemplateEdit templateEdit = new logisticsTemplateEdit(getContext(), m_Dialog);
                                templateEdit.initView(models);
                                m_Dialog.setContentView(templateEdit);
                                m_Dialog.show();
                                m_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface arg0) {

                                    }
                                });
                            } else if (id == R.id.deleteView) {
                                // Delete confirms first, then sends the detail id; on success it
                                // shows a toast and reloads the detail list.
                                new RepickDialog(BaseMainActivity.getActivity()).show(getContext().getString(R.string.confirm_to_delete),
                                        new RepickDialog.RepickDialogListener() {
                                            @Override
                                            public void confirm() {
                                                int delAcrLogisticsTemplateDetailRequest = models.getAcrTemplateDetailId();
                                                ExiuCallBack exiuCallBack = new ExiuCallBack() {
                                                    @Override
                                                    public void onSuccess(Object object) {
                                                        ToastUtil.showShort(getContext().getString(R.string.suc_delete));
                                                        recyclerView.refresh();
                                                    }
                                                };
                                                ExiuNetWorkFactory.getInstance().deleteAcrLogisticsTemplateDetail(delAcrLogisticsTemplateDetailRequest, exiuCallBack);
                                            }
                                        });
                            }
                        }
                    };

                    // Each long press builds a new edit/delete menu and stores it in mDialog so
                    // itemClick can close it. Returning false leaves the long click unconsumed, so
                    // the view may also deliver a normal click.
                    holder.freightagelayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            View dialog_view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_delete_dialog_view, null);
                            mDialog = new Dialog(getContext(), net.base.R.style.dialog);
                            TextView editView = (TextView) dialog_view.findViewById(R.id.editView);
                            TextView deleteView = (TextView) dialog_view.findViewById(R.id.deleteView);
                            editView.setOnClickListener(itemClick);
                            deleteView.setOnClickListener(itemClick);
                            mDialog.setContentView(dialog_view);
                            mDialog.show();
                            return false;
                        }
                    });

                    return convertView;
                }

                class viewHolderItem {
                    Button bt_delete, bt_edit;
                    LinearLayout freightagelayout;
                    TextView tv_basefreightage;
                    TextView tv_addfreightage;
                    TextView tv_province;
                }

                @Override
                public void getData(Page page, ExiuCallBack callback) {
                    // Loads details only for a template that has a server id; for a new template
                    // the callback is never called, so the list gets no data.
                    if (model.getAcrTemplateId() != null) {
                        Integer templateRequest = model.getAcrTemplateId();
                        ExiuNetWorkFactory.getInstance().queryAcrLogisticsTemplateDetail(page, templateRequest, callback);
                    }
                }
            });
            // Runs after the click listener is attached, which is harmless because setChecked does
            // not fire OnClickListener.
            checkBox.setChecked(model.isDefault());
        }
    }

    /**
     * Form for one detail row, built on ExiuEditView; this file only uses the constructor that
     * takes a dialog, which the save and back handlers dismiss.
     */
    private class logisticsTemplateEdit extends ExiuEditView {
        private Dialog dialog;

        public logisticsTemplateEdit(Context context) {
            super(context);
        }

        public logisticsTemplateEdit(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public logisticsTemplateEdit(Context context, Dialog dialog) {
            super(context);
            this.dialog = dialog;
        }

        public void initView(final AcrLogisticsTemplateDetailViewModel detailViewModel) {
            // The parent inflates the form for this model; each m_ViewMap entry pairs a key with
            // the control that edits it, matching the model's freight, addtionalCost and areas.
            super.initView(detailViewModel, R.layout.view_mer_logisticstemplate_item_edit);
            m_ViewMap.put("freight", R.id.base_numspin);
            m_ViewMap.put("addtionalCost", R.id.add_numspin);
            m_ViewMap.put("areas", R.id.provincectrl);
            ExiuSelectProvinceCtrl provincectrl = (ExiuSelectProvinceCtrl) findViewById(R.id.provincectrl);
            // Province choices are the names of the areas from the local database, in query order;
            // the array is sized to the list so toArray fills it in place.
            List<Area> queryAreas01 = DBHelper.queryAreas01();
            List<String> list = new ArrayList<>();
            for (Area area : queryAreas01) {
                list.add(area.getName());
            }
            String[] array = new String[list.size()];
            provincectrl.initView(ExiuLogisticsTemplateView.this.m_Context, list.toArray(array));
            TitleHeader viewHeader = (TitleHeader) findViewById(com.ixradex.cardragonking.R.id.viewheader);
            final ExiuNumSpinCtrl base_numspin = (ExiuNumSpinCtrl) findViewById(R.id.base_numspin);
            // Both spinners start at the model's current amounts and cannot go below 0.
            base_numspin.initView((double) detailViewModel.getFreight(), true);
            base_numspin.setmMin(0);
            final ExiuNumSpinCtrl add_numspin = (ExiuNumSpinCtrl) findViewById(R.id.add_numspin);
            add_numspin.initView((double) detailViewModel.getAddtionalCost(), true);
            add_numspin.setmMin(0);

            viewHeader.setHeaderClickListener(new Header.HeaderClickImpl() {
                @Override
                public void clickRight() {
                    // Control values are copied into detailViewModel before the check. If either
                    // spinner gives a null input, only a number-required toast is shown and
                    // nothing is sent. Otherwise a detail id chooses update over add, and on
                    // success the detail list is reloaded before the dialog closes.
                    saveToModel();
                    if (base_numspin.getInputValue() != null && add_numspin.getInputValue() != null) {
                        if (detailViewModel.getAcrTemplateDetailId() != null) {
                            ExiuCallBack exiuCallBack = new ExiuCallBack() {
                                @Override
                                public void onSuccess(Object object) {
                                    ToastUtil.showShort("编辑成功");
                                    recyclerView.refresh();
                                    dialog.dismiss();
                                }
                            };
                            ExiuNetWorkFactory.getInstance().acrLogisticsTemplateUpdateDetail(detailViewModel, exiuCallBack);
                        } else {
                            ExiuCallBack exiuCallBack = new ExiuCallBack() {
                                @Override
                                public void onSuccess(Object object) {
                                    ToastUtil.showShort(getContext().getString(R.string.suc_add));
                                    recyclerView.refresh();
                                    dialog.dismiss();
                                }
                            };
                            ExiuNetWorkFactory.getInstance().addDetailAcrLogisticsTemplate(detailViewModel, exiuCallBack);
                        }
                    } else {
                        ToastUtil.showShort(getContext().getString(R.string.vfy_input_number));
                    }

                }

                @Override
                public void clickBack() {
                    dialog.dismiss();
                }
            });
            // Runs last, after every mapped control has been set up, to push the model's values
            // back into those controls.
            restoreFromModel();
        }
    }


}
