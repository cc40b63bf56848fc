/*
 * Backs a list of per-department sales rows, each showing report group ID, name, quantity and
 * total price. Rows are inflated from sales_department_card. Their four text views are looked up
 * inside sales_product_text_container, cached in a DepartmentRowHolder on the row's tag, and
 * refilled for each position. Quantity and total both go through CommonMethods.getMoneyText, with
 * the quantity prefixed by x.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.menulux.pos.R;

import java.util.ArrayList;
import java.util.List;

import model.Department;

import utility.CommonMethods;

import view.CustomFontTextView;

class DepartmentAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * and getItem treat null as empty.
     */
    private List<Department> departments = new ArrayList<>();

    public DepartmentAdapter(Context context, List<Department> departments)
    {
        inflater = LayoutInflater.from(context);
        this.departments = departments;
    }

    /**
     * Replaces the backing list by reference only; this method sends no notifyDataSetChanged, so
     * the list does not redraw from here.
     */
    public void setDepartments(List<Department> reports)
    {
        this.departments = reports;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments == null ? null : departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with a department when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The department is read before the null check on convertView, so every position must hold
        // a non-null entry.
        Department department = departments.get(position);
        DepartmentRowHolder holder;

        if (convertView == null)
        {
            holder = new DepartmentRowHolder();

            convertView = inflater.inflate(R.layout.sales_department_card, null);

            // The four text views are searched inside this container rather than from the row
            // root.
            LinearLayout container = convertView.findViewById(R.id.sales_product_text_container);

            holder.departmentIdText = container.findViewById(R.id.sales_department_id);
            holder.departmentNameText = container.findViewById(R.id.sales_department_name);
            holder.quantityText = container.findViewById(R.id.sales_department_quantity);
            holder.totalPriceText = container.findViewById(R.id.sales_department_total_price);

            convertView.setTag(holder);
        }
        else
        {
            holder = (DepartmentRowHolder) convertView.getTag();
        }

        // A null name becomes an empty string so the name view never receives null.
        String name = department.getName() != null ? department.getName() : "";

        // Appending an empty string turns the ID into text. An int argument would otherwise select
        // setText's resource-ID overload.
        holder.departmentIdText.setText(department.getReportGroupID() + "");
        holder.departmentNameText.setText(name);
        // Quantity reuses the money formatter with an x prefix, so it is shown in the same number
        // format as the total.
        holder.quantityText.setText("x" + CommonMethods.getMoneyText(department.getQuantity()));
        holder.totalPriceText.setText(CommonMethods.getMoneyText(department.getTotalPrice()));

        return convertView;
    }

    private static class DepartmentRowHolder
    {
        CustomFontTextView departmentIdText;
        CustomFontTextView departmentNameText;
        CustomFontTextView quantityText;
        CustomFontTextView totalPriceText;
    }
}
