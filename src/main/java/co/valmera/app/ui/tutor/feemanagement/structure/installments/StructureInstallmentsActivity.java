/*
 * Keeps one FeeStructure, read from the intent, as the single source for the list, the running
 * total and the save. Each row click sends one instalment and its index to
 * EditInstallmentActivity. The edited instalment comes back in onActivityResult, replaces the one
 * at that index, and the row and the total are redrawn. Save compares the instalment sum with the
 * structure amount, then posts the structure through saveFeeStructure on the io scheduler and
 * returns it to the caller on the ui scheduler. The subscription lives in this activity's
 * disposable, which onDestroy disposes.
 */
package co.valmera.app.ui.tutor.feemanagement.structure.installments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.llp.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The instalments of a fee structure being created or edited (param_fee_structure). Each row
 * opens EditInstallmentActivity; Save checks that the instalments add up to the structure's
 * amount, saves the structure with them, and returns it under param_fee_structure.
 */
public class StructureInstallmentsActivity extends BaseActivity {

    /**
     * Tags the edit request, so onActivityResult accepts only results that come back from
     * EditInstallmentActivity.
     */
    public static final int REQUEST_EDIT_INSTALMENT = 71;

    public FeeStructure feeStructure;
    /**
     * Read once from PARAM_TAX_VALUE, with a default of 0, and only passed on to each instalment
     * editor.
     */
    public float taxValue;
    /**
     * Read from PARAM_IS_UPDATING, with a default of false, and passed unchanged to
     * saveFeeStructure.
     */
    public boolean isUpdating;
    public boolean isAutoChanged;
    public TextView tv_total;
    public RecyclerView rv_installments;
    public Button btn_save;
    public InstalmentsAdapter adapter;
    public final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_installments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Instalments");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        feeStructure = getIntent().getParcelableExtra("param_fee_structure");
        if (feeStructure == null) {
            // Without a structure there is nothing to show. The return stops onCreate before the
            // views and the adapter, which all read feeStructure, are set up.
            finish();
            return;
        }
        // A missing list becomes an empty one, so the adapter, the total and the save check can
        // iterate it without null checks. The total then reads 0.00.
        if (feeStructure.getInstalments() == null) {
            feeStructure.setInstalments(new ArrayList<>());
        }
        taxValue = getIntent().getFloatExtra("PARAM_TAX_VALUE", 0f);
        isUpdating = getIntent().getBooleanExtra("PARAM_IS_UPDATING", false);
        isAutoChanged = getIntent().getBooleanExtra("PARAM_IS_AUTO_CHANGED", false);

        tv_total = findViewById(R.id.tv_total);
        rv_installments = findViewById(R.id.rv_installments);
        btn_save = findViewById(R.id.btn_save);

        adapter = new InstalmentsAdapter();
        rv_installments.setLayoutManager(new LinearLayoutManager(this));
        rv_installments.setAdapter(adapter);
        btn_save.setOnClickListener(v -> onSaveClicked());
        updateTotal();
    }

    /**
     * Sums as a double; with no instalments the total is 0.
     */
    public double getInstalmentsTotal() {
        double total = 0;
        for (StructureInstalment instalment : feeStructure.getInstalments()) {
            total += instalment.getAmount();
        }
        return total;
    }

    public void updateTotal() {
        // Redrawn after every edit, so the user sees how far the instalments are from the amount.
        // For example, it reads Total 900.00 of 1000.00, with the rupee_symbol string before each
        // number.
        tv_total.setText(String.format(Locale.getDefault(), "Total %s%.2f of %s%.2f",
                getString(R.string.rupee_symbol), getInstalmentsTotal(),
                getString(R.string.rupee_symbol), feeStructure.getAmount()));
    }

    /**
     * The index travels with the instalment, and it is what lets onActivityResult put the edited
     * instalment back in the right place. When the structure has no ezEMIAllowed value, the editor
     * is told NO.
     */
    public void openInstalment(int index) {
        Intent intent = new Intent(this, EditInstallmentActivity.class)
                .putExtra("PARAM_INDEX", index)
                .putExtra("PARAM_INSTALLMENT", feeStructure.getInstalments().get(index))
                .putExtra("PARAM_TAX_TYPE", feeStructure.getTaxType())
                .putExtra("PARAM_TAX_VALUE", taxValue)
                .putExtra("PARAM_EZ_EMI_ALLOWED", feeStructure.getEzEMIAllowed() != null
                        ? feeStructure.getEzEMIAllowed() : Analytics.YesNo.NO.getValue());
        startActivityForResult(intent, REQUEST_EDIT_INSTALMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits, results without data and other request codes change nothing.
        if (requestCode == REQUEST_EDIT_INSTALMENT && resultCode == RESULT_OK && data != null) {
            int index = data.getIntExtra("PARAM_INDEX", -1);
            StructureInstalment instalment = data.getParcelableExtra("PARAM_INSTALLMENT");
            // An index of -1 (missing) or one past the end is ignored rather than thrown on, and
            // so is a missing instalment. Otherwise only the changed row is rebound.
            if (index >= 0 && index < feeStructure.getInstalments().size() && instalment != null) {
                feeStructure.getInstalments().set(index, instalment);
                adapter.notifyItemChanged(index);
                updateTotal();
            }
        }
    }

    /**
     * An example of the rounding check: three instalments of 333.33 sum to 999.99, which rounds to
     * 1000 and matches an amount of 1000. A sum of 999.40 rounds to 999 and is refused.
     */
    public void onSaveClicked() {
        // Whole rupees are compared, so rounding of split amounts doesn't block saving.
        if (Math.round(getInstalmentsTotal()) != Math.round(feeStructure.getAmount())) {
            onError("Instalments must add up to the fee amount");
            return;
        }
        int caretakerTutorId = dataManager.getCaretakerTutorId();
        showProgress();
        // The caretaker tutor is sent when one is set; -1 means none and becomes null.
        disposable.add(dataManager.saveFeeStructure(feeStructure, isUpdating, caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    hideProgress();
                    // Returns the structure as held here, with its edited instalments, under the
                    // key it arrived with.
                    setResult(RESULT_OK, new Intent().putExtra("param_fee_structure", feeStructure));
                    finish();
                }, throwable -> {
                    hideProgress();
                    ErrorLogger.logException(throwable);
                    // On failure the screen stays open with its edits, so saving can be tried
                    // again.
                    onError(throwable.getMessage());
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }

    /** One row per instalment: its number and amount, and when it falls due. */
    public class InstalmentsAdapter extends RecyclerView.Adapter<InstalmentsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_structure_installment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Reads straight from feeStructure, so the list and the total always show the same
            // instalments. Rows are numbered from 1. An instalment with no trigger shows an empty
            // due line; otherwise the line shows the trigger with its value in brackets.
            StructureInstalment instalment = feeStructure.getInstalments().get(position);
            holder.title.setText(String.format(Locale.getDefault(), "Instalment %d: %s%.2f",
                    position + 1, getString(R.string.rupee_symbol), instalment.getAmount()));
            holder.due.setText(instalment.getTrigger() == null ? ""
                    : instalment.getTrigger() + " (" + instalment.getTriggerValue() + ")");
            // The position is read when the row is clicked, not captured when it is bound, so the
            // click opens the instalment the row shows at that moment.
            holder.itemView.setOnClickListener(v -> openInstalment(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // The list is the structure's own, so a replacement made in onActivityResult is
            // already counted here.
            return feeStructure.getInstalments().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView title;
            public final TextView due;

            public ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_instalment_title);
                due = itemView.findViewById(R.id.tv_instalment_due);
            }
        }
    }
}
