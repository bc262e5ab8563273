/*
 * Runs a search dialog for parts with name, minimum price, maximum price and brand fields, backed
 * by a SearchPartConstraint that outlives recreation. onCreate picks the constraint from saved
 * state, then arguments, then a fresh one, and builds the brand list with "-" first.
 * onCreateDialog then inflates the view, binds it and fills it from the constraint, in that order.
 * Pressing Search copies the fields back into the constraint and passes it to the host, which
 * onAttach requires to implement OnSearchListener. The non-final hooks let a subclass swap the
 * layout, the constraint type and the field binding.
 */
package personal.narudore.rakitpc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import personal.narudore.buildpc.R;
import personal.narudore.rakitpc.search.SearchPartConstraint;

public class SearchPartDialogFragment extends DialogFragment {

    /**
     * Spinner entries, never null once onCreate has run; when onCreate builds it from the
     * arguments, its first entry is "-".
     */
    public List<String> brands;

    /**
     * Current search state, saved under "searchConstraint" and never null after onCreate.
     */
    public SearchPartConstraint constraint;

    public EditText nameEditText;

    public EditText minPriceEditText;

    public EditText maxPriceEditText;

    public Spinner brandSpinner;
    public ArrayAdapter<String> brandAdapter;

    /**
     * Host activity set in onAttach; it receives the constraint when Search is pressed.
     */
    public OnSearchListener listener;

    /**
     * Writes into the bound views, so bindViews must run first.
     */
    public void populateFields() {
        nameEditText.setText(constraint.getName());
        minPriceEditText.setText(constraint.getMinPriceStr());
        maxPriceEditText.setText(constraint.getMaxPriceStr());

        final String brand = constraint.getBrand();
        // A null or empty brand selects the "-" entry; false skips the selection animation.
        brandSpinner.setSelection(
                brandAdapter.getPosition( brand == null || brand.isEmpty()  ?  "-"  :  brand ),
                false);
    }

    /**
     * Reverses the brand mapping used in populateFields, so a round trip keeps an empty brand
     * empty.
     */
    public static String getSelectedBrand( Spinner brandSpinner ) {
        // "-" stands for no brand filter
        final String brand = brandSpinner.getSelectedItem().toString();
        return  brand.equals("-")  ?  ""  :  brand;
    }

    /**
     * A null parent is passed because the view goes to the AlertDialog builder rather than into a
     * parent here.
     */
    public View createView( LayoutInflater inflater ) {
        return inflater.inflate( R.layout.dialog_search_part, null );
    }

    /**
     * Fallback used when neither saved state nor arguments hold a constraint.
     */
    public SearchPartConstraint createConstraint() { return new SearchPartConstraint(); }

    /**
     * Reads brands, so it must follow onCreate; the adapter positions match the list order.
     */
    public void bindViews( View view ) {
        nameEditText = view.findViewById(R.id.textName);
        minPriceEditText = view.findViewById(R.id.textMinPrice);
        maxPriceEditText = view.findViewById(R.id.textMaxPrice);

        brandSpinner = view.findViewById(R.id.spinnerBrand);
        brandAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, brands);
        brandSpinner.setAdapter( brandAdapter );
    }

    /**
     * Prices are passed as raw text, so any conversion happens inside SearchPartConstraint.
     */
    public void updateConstraintFromFields() {
        constraint.setName( nameEditText.getText().toString() );
        constraint.setMinPrice( this.minPriceEditText.getText().toString() );
        constraint.setMaxPrice( this.maxPriceEditText.getText().toString() );
        constraint.setBrand( getSelectedBrand(brandSpinner) );
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a message naming the host that lacks the interface.
        try {
            this.listener = (OnSearchListener) context;
        } catch ( ClassCastException e ) {
            throw new ClassCastException(context.toString() + " must implement OnSearchListener");
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Saved state comes before arguments, so a constraint that was already submitted survives
        // recreation instead of being reset to the initial one.
        if ( this.constraint == null && savedInstanceState != null )
            this.constraint = (SearchPartConstraint) savedInstanceState.get( "searchConstraint" );

        final Bundle arguments = getArguments();
        if ( arguments != null ) {
            if ( this.constraint == null )
                this.constraint = (SearchPartConstraint) arguments.get( "searchConstraint" );
            // Prepends "-" to a copy sized one larger; for example, [A, B] becomes [-, A, B].
            if ( this.brands == null ) {
                final List<String> givenBrands = arguments.getStringArrayList("brands");
                if ( givenBrands != null ) {
                    this.brands = new ArrayList<>( givenBrands.size()+1 );
                    this.brands.add("-");
                    this.brands.addAll(givenBrands);
                }
            }
        }

        // Fallbacks so that later steps never see null; Arrays.asList gives a fixed-size list
        // holding only "-".
        if ( this.constraint == null )
            this.constraint = createConstraint();
        if ( this.brands == null )
            this.brands = Arrays.asList( "-" );
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState ) {
        Context context = getContext();
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Order matters: populateFields and bindViews both use views or lists set by the step
        // before.
        View view = createView(inflater);
        bindViews( view );
        populateFields();

        return new AlertDialog.Builder( context )
                .setTitle( R.string.text_search_part )
                .setView(view)
                .setPositiveButton( R.string.text_search, (dialog, which) -> {
                    // Fields are read only on Search, so Cancel leaves the constraint unchanged.
                    updateConstraintFromFields();
                    if ( this.listener != null )
                        this.listener.onSearch( this.constraint );
                })
                .setNegativeButton( R.string.text_cancel, null )
                .create();
    }

    @Override
    public final void onSaveInstanceState( @NonNull Bundle outState ) {
        super.onSaveInstanceState(outState);
        // Saves the constraint, not the field text, so edits made without pressing Search are not
        // kept.
        outState.putSerializable( "searchConstraint", this.constraint );
    }

    /**
     * Implemented by the host activity to receive the submitted constraint.
     */
    public interface OnSearchListener {
        void onSearch( SearchPartConstraint searchPartConstraint );
    }
}
